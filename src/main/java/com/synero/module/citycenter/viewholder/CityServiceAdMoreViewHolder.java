/*
 * Binds one CityItem into a block of ad slots: a full-width banner (1302), a titled grid (1308), a
 * row of four image tiles (1303 to 1306) and a second grid (1307). Each single-image slot shows
 * its first ad's first image, or a default drawable. On click it sends a stat event through
 * Dispatcher and then dispatches the ad's dispatch string. Container visibility is derived from
 * the visibility already set on the slots, so the tile blocks must run before the row check, and
 * the row and 1307 blocks must run before the shared title check.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.AdMore1307GVAdapter;
import com.synero.module.citycenter.adapter.AdMore1308GVAdapter;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.widget.NewGridView;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.util.ImageUtil;

import java.net.URLEncoder;

public class CityServiceAdMoreViewHolder extends EfficientViewHolder<CityItem> {

    public CityServiceAdMoreViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final CityItem itemData) {

        ImageView iv_ad_1302 = (ImageView) findViewByIdEfficient(R.id.iv_ad_1302);

        LinearLayout ll_ad_1308 = (LinearLayout) findViewByIdEfficient(R.id.ll_ad_1308);
        TextView tv_title_1308 = (TextView) findViewByIdEfficient(R.id.tv_title_1308);
        NewGridView gv_ad_1308 = (NewGridView) findViewByIdEfficient(R.id.gv_ad_1308);

        TextView tv_title_1303456 = (TextView) findViewByIdEfficient(R.id.tv_title_1303456);
        LinearLayout ll_ad_1303456 = (LinearLayout) findViewByIdEfficient(R.id.ll_ad_1303456);
        ImageView iv_ad_1303 = (ImageView) findViewByIdEfficient(R.id.iv_ad_1303);
        ImageView iv_ad_1304 = (ImageView) findViewByIdEfficient(R.id.iv_ad_1304);
        ImageView iv_ad_1305 = (ImageView) findViewByIdEfficient(R.id.iv_ad_1305);
        ImageView iv_ad_1306 = (ImageView) findViewByIdEfficient(R.id.iv_ad_1306);

        NewGridView gv_ad_1307 = (NewGridView) findViewByIdEfficient(R.id.gv_ad_1307);

        // A non-null list is enough to show the banner: an empty list still shows it with the
        // default drawable, and its click handler then returns early.
        if (itemData.ads_1302 != null && itemData.ads_1302.ads != null) {
            iv_ad_1302.setVisibility(View.VISIBLE);
            if (itemData.ads_1302.ads.size() > 0
                    && itemData.ads_1302.ads.get(0).images.size() > 0) {
                ImageUtil.getInstance().displayImage(getContext(), iv_ad_1302, itemData.ads_1302.ads.get(0).images.get(0).url, R.drawable.m_default_3b1);
            } else {
                iv_ad_1302.setImageResource(R.drawable.m_default_3b1);
            }
            // The listener reads itemData when it is clicked, not when it is bound; binding
            // another item replaces it.
            iv_ad_1302.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //视图层点击
                    if (itemData.ads_1302.ads.size() == 0) {
                        return;
                    }
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="+ URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21100","111","0","",""+itemData.ads_1302.ads.get(0).title,""+itemData.ads_1302.ads.get(0).dispatch))));
                    Dispatcher.dispatch(""+itemData.ads_1302.ads.get(0).dispatch,getContext());
                }
            });
        } else {
            iv_ad_1302.setVisibility(View.GONE);
        }

        // Unlike the single-image slots, the 1308 grid also needs a non-empty list. Hiding
        // ll_ad_1308 hides its title together with the grid.
        if (itemData.ads_1308 != null && itemData.ads_1308.ads != null && itemData.ads_1308.ads.size() > 0) {
            ll_ad_1308.setVisibility(View.VISIBLE);
            // A new adapter is created on every bind, so the grid always reflects the current
            // item's list.
            gv_ad_1308.setAdapter(new AdMore1308GVAdapter(context, itemData.ads_1308.ads));
        } else {
            ll_ad_1308.setVisibility(View.GONE);
        }

        // Missing tiles are made INVISIBLE rather than GONE. They keep their place in the row, and
        // the row check below tests for exactly INVISIBLE.
        if (itemData.ads_1303 != null && itemData.ads_1303.ads != null) {
            iv_ad_1303.setVisibility(View.VISIBLE);
            if (itemData.ads_1303.ads.size() > 0
                    && itemData.ads_1303.ads.get(0).images.size() > 0) {
                ImageUtil.getInstance().displayImage(getContext(), iv_ad_1303, itemData.ads_1303.ads.get(0).images.get(0).url, R.drawable.m_default_3b1);
            } else {
                iv_ad_1303.setImageResource(R.drawable.m_default_3b1);
            }
            iv_ad_1303.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //视图层点击
                    if (itemData.ads_1303.ads.size() == 0) {
                        return;
                    }
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="+ URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21100","113","0","",""+itemData.ads_1303.ads.get(0).title,""+itemData.ads_1303.ads.get(0).dispatch))));
                    Dispatcher.dispatch(""+itemData.ads_1303.ads.get(0).dispatch,getContext());
                }
            });
        } else {
            iv_ad_1303.setVisibility(View.INVISIBLE);
        }

        if (itemData.ads_1304 != null && itemData.ads_1304.ads != null) {
            iv_ad_1304.setVisibility(View.VISIBLE);
            if (itemData.ads_1304.ads.size() > 0
                    && itemData.ads_1304.ads.get(0).images.size() > 0) {
                ImageUtil.getInstance().displayImage(getContext(), iv_ad_1304, itemData.ads_1304.ads.get(0).images.get(0).url, R.drawable.m_default_3b1);
            } else {
                iv_ad_1304.setImageResource(R.drawable.m_default_3b1);
            }
            iv_ad_1304.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //视图层点击
                    if (itemData.ads_1304.ads.size() == 0) {
                        return;
                    }
                    // Same handling as 1303, but the stat event carries index 1 so clicks can be
                    // told apart per tile.
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="+ URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21100","113","1","",""+itemData.ads_1304.ads.get(0).title,""+itemData.ads_1304.ads.get(0).dispatch))));
                    Dispatcher.dispatch(""+itemData.ads_1304.ads.get(0).dispatch,getContext());
                }
            });
        } else {
            iv_ad_1304.setVisibility(View.INVISIBLE);
        }

        if (itemData.ads_1305 != null && itemData.ads_1305.ads != null) {
            iv_ad_1305.setVisibility(View.VISIBLE);
            if (itemData.ads_1305.ads.size() > 0
                    && itemData.ads_1305.ads.get(0).images.size() > 0) {
                ImageUtil.getInstance().displayImage(getContext(), iv_ad_1305, itemData.ads_1305.ads.get(0).images.get(0).url, R.drawable.m_default_3b1);
            } else {
                iv_ad_1305.setImageResource(R.drawable.m_default_3b1);
            }
            iv_ad_1305.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //视图层点击
                    if (itemData.ads_1305.ads.size() == 0) {
                        return;
                    }
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="+ URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21100","113","2","",""+itemData.ads_1305.ads.get(0).title,""+itemData.ads_1305.ads.get(0).dispatch))));
                    Dispatcher.dispatch(""+itemData.ads_1305.ads.get(0).dispatch,getContext());
                }
            });
        } else {
            iv_ad_1305.setVisibility(View.INVISIBLE);
        }

        if (itemData.ads_1306 != null && itemData.ads_1306.ads != null) {
            iv_ad_1306.setVisibility(View.VISIBLE);
            if (itemData.ads_1306.ads.size() > 0
                    && itemData.ads_1306.ads.get(0).images.size() > 0) {
                ImageUtil.getInstance().displayImage(getContext(), iv_ad_1306, itemData.ads_1306.ads.get(0).images.get(0).url, R.drawable.m_default_3b1);
            } else {
                iv_ad_1306.setImageResource(R.drawable.m_default_3b1);
            }
            iv_ad_1306.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //视图层点击
                    if (itemData.ads_1306.ads.size() == 0) {
                        return;
                    }
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail="+ URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21100","113","3","",""+itemData.ads_1306.ads.get(0).title,""+itemData.ads_1306.ads.get(0).dispatch))));
                    Dispatcher.dispatch(""+itemData.ads_1306.ads.get(0).dispatch,getContext());
                }
            });
        } else {
            iv_ad_1306.setVisibility(View.INVISIBLE);
        }

        // The row collapses only when all four tiles are INVISIBLE. For example, if only 1305 has
        // data, the row stays visible with three empty gaps.
        if (iv_ad_1303.getVisibility() == View.INVISIBLE && iv_ad_1304.getVisibility() == View.INVISIBLE
                && iv_ad_1305.getVisibility() == View.INVISIBLE && iv_ad_1306.getVisibility() == View.INVISIBLE) {
            ll_ad_1303456.setVisibility(View.GONE);
        } else {
            ll_ad_1303456.setVisibility(View.VISIBLE);
        }

        // The 1307 grid sits under the same title as the tile row but has no wrapper of its own,
        // so the grid view itself is hidden.
        if (itemData.ads_1307 != null && itemData.ads_1307.ads != null && itemData.ads_1307.ads.size() > 0) {
            gv_ad_1307.setVisibility(View.VISIBLE);
            gv_ad_1307.setAdapter(new AdMore1307GVAdapter(context, itemData.ads_1307.ads));
        } else {
            gv_ad_1307.setVisibility(View.GONE);
        }

        // The shared title stays visible if either the tile row or the 1307 grid is showing. It is
        // hidden only when both are GONE.
        if (ll_ad_1303456.getVisibility() == View.GONE && gv_ad_1307.getVisibility() == View.GONE) {
            tv_title_1303456.setVisibility(View.GONE);
        } else {
            tv_title_1303456.setVisibility(View.VISIBLE);
        }

    }
}
