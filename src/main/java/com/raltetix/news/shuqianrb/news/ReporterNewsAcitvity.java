package com.raltetix.news.shuqianrb.news;

/** The news tab of the young reporters (ReporterTabActivity): the "xiaojizhe" section's news. */
public class ReporterNewsAcitvity extends RegionNewsAcitvity {
    @Override
    protected String region() {
        return "xiaojizhe";
    }
}
