package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BlackOpenIdBean;

import java.util.HashMap;

public class BlackOpenIdViewHolder extends EfficientViewHolder<BlackOpenIdBean> {



    public BlackOpenIdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final BlackOpenIdBean itemData) {
        TextView t=findViewByIdEfficient(R.id.tv_name);
        t.setText(itemData.getNick_name());

       ImageView imageView=   findViewByIdEfficient(R.id.iv_avatar);
        ImageUtil.getInstance().displayCircleImage(getContext(),imageView,itemData.getAvatar(), R.drawable.m_default_circle);

       TextView delete=findViewByIdEfficient(R.id.tv_delete);
       delete.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The dialog is dismissed before the dispatch, so it is already gone by the time
               // the callback runs.
               new AlertDialog.Builder(getContext()).setMessage("是否移除黑名单？").setPositiveButton("确定", (dialog, which) -> {
                   dialog.dismiss();
                   Dispatcher.dispatch("native://user/?act=deleteblackopenid&block_openid=" + itemData.getBlock_openid(), getContext(), new Dispatcher.OnBackListener() {
                       @Override
                       public void onBack(HashMap<String, Object> params, Context context) {
                           if(params!=null){
                               Object code= params.get("code");
                               // The code is compared as the String "0". A numeric 0 stored in
                               // params would not match, and the row would stay in the list.
                               if("0".equals(code)){
                                   // The position is read when the callback runs, so the item
                                   // removed is the one at that moment's adapter position.
                                   getAdapter().removeAt(getAdapterPosition());
                               }
                           }
                       }
                   });
               }).setNegativeButton("取消",(dialog, which) -> {
                   dialog.dismiss();
               }).show();
           }
       });
    }
}
