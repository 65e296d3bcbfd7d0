/*
 * Switches between fragments in one container by tag, using either a fragment's child manager or
 * an activity's support manager. A tag-to-fragment map records what was added. showFragment hides
 * every mapped fragment and then shows the requested one. getInstance returns a fresh controller
 * on each call, so the map belongs only to that instance, and callers must keep the instance to
 * switch later. Every transaction uses commitAllowingStateLoss, so changes committed after state
 * is saved may not survive recreation.
 */
package com.synero.module.library.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * Fragment管理器，隐藏、显示已有的Fragment
 *
 */
public class FragmentBaseController{
    private FragmentManager fm;//Fragment管理
    private int containerId;//Fragment容器Id

    /**
     * getInstance always builds a new controller and does not keep it in this field.
     */
    private static FragmentBaseController controller;//控制器
    private HashMap<String,Fragment> tagFragMap = new HashMap<>();//Fragment Map<tag,fragment>

    /**
     * 构造
     * @param containerId
     * @param fragment 所在的Fragment
     */
    private FragmentBaseController(int containerId,Fragment fragment){
        this.containerId = containerId;
        this.fm = fragment.getChildFragmentManager();
    }

    /**
     * 构造
     * @param containerId
     * @param activity 所在的Activity
     */
    private FragmentBaseController(int containerId,FragmentActivity activity) {
        this.containerId = containerId;
        this.fm = activity.getSupportFragmentManager();
    }

    public static FragmentBaseController getInstance(int containerId,FragmentActivity activity) {
        return new FragmentBaseController(containerId,activity);
    }

    public static FragmentBaseController getInstance(int containerId,Fragment fragment){
        return new FragmentBaseController(containerId,fragment);
    }

    /**
     * 初始化Fragment容器并添加
     * @param tfMapList tag与Fragment的对应集合
     */
    public void initFragment(ArrayList<HashMap<String,Fragment>> tfMapList){
        // Only the map is cleared, and fragments added by earlier calls stay in the manager.
        tagFragMap.clear();
        for(HashMap<String,Fragment> map:tfMapList){
            // A tag repeated across maps keeps only the last fragment, so only that fragment is
            // added.
            tagFragMap.putAll(map);
        }
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        // HashMap order decides the add order, and every fragment starts visible until
        // showFragment hides the others.
        for(Map.Entry<String,Fragment> entry:tagFragMap.entrySet()){
            transaction.add(containerId,entry.getValue(),entry.getKey());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 添加Fragment（同时加入Fragment集合）
     * @param tag
     */
    public void addFragment(Fragment item, String tag){
        tagFragMap.put(tag,item);
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(containerId,item,tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 展示Fragment
     * 切换Fragment展示
     * @param tag
     */
    public void showFragment(String tag){
        // Hiding and showing run as two separate transactions, committed in that order, so the
        // final state shows only the requested fragment.
        hideFragment();
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        // The tag must already be registered through initFragment or addFragment.
        transaction.show(tagFragMap.get(tag));
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏Fragment
     */
    public void hideFragment(){
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        for(Fragment fragment:tagFragMap.values()){
            if(fragment!=null){
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 通过tag判断fragment是否已添加
     * @param tag
     * @return 已加载则返回true
     */
    public boolean isAddByTag(String tag){
        // Consults only this controller's map, not the fragment manager, so fragments restored by
        // the system but never registered here count as not added.
        for(String key:tagFragMap.keySet()){
            if(key.equals(tag)){
                return true;
            }
        }
        return false;
    }

    /**
     * 通过tag获得fragment
     * @param tag
     * @return fragment
     */
    public Fragment getFragment(String tag){
        return tagFragMap.get(tag);
    }
}
