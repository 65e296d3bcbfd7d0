package com.raltetix.news.shuqianrb.news;

import com.raltetix.news.shuqianrb.subway.entity.ListVoteidImp;
import com.raltetix.news.shuqianrb.subway.entity.MobileVoteImp;
import com.raltetix.news.shuqianrb.subway.util.RestService;

/**
 * The poll tab of a district (RegionTabActivity, extra region): the young reporters' poll screen
 * over the district's polls (RestService's region poll calls).
 */
public class RegionToupiaoActivity extends ReporterToupiaoActivity {

    private String region() {
        return getIntent().getStringExtra("region");
    }

    @Override
    protected ListVoteidImp loadPolls() {
        return RestService.getListVoteid(region(), getImei(), screendensity + "");
    }

    @Override
    protected ListVoteidImp loadPoll(String voteid) {
        return RestService.getVoteid(region(), getImei(), screendensity + "", voteid);
    }

    @Override
    protected MobileVoteImp vote(String voteid, String voteitemid) {
        return RestService.getmobileVote1(region(), voteid, voteitemid, getImei());
    }
}
