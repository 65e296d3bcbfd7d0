/*
 * EditText that tracks inserted "#topic#" objects in two parallel lists, one of display strings
 * and one of ids, and treats each object as a unit. setObject wraps a name in '#', records it with
 * its id and inserts it at the cursor followed by a space. After every change, the first
 * occurrence of each recorded object is coloured. A cursor placed inside an object jumps to its
 * end. A delete press just after or inside an object first selects the whole object, and a second
 * press deletes that selection and drops the object and its id from both lists. The text watcher
 * also switches the posting activity's finish action on or off depending on whether the text is
 * empty.
 */
package com.synero.module.shaibar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;

import java.util.ArrayList;
import java.util.List;

public class REditText extends EditText {

    /*
     * 前景色
     */

    private static final int FOREGROUND_COLOR = Color.parseColor("#009eff");

    /**
     * 背景色 ffdead
     */
    private static final int BACKGROUND_COLOR = Color.parseColor("#FFDEAD");
    private Context context;
    private int mForegroundColor = FOREGROUND_COLOR;
    private int mBackgroundColor = BACKGROUND_COLOR;

    /**
     * Parallel lists: index i of mRObjectsIDList holds the id of the object at index i of
     * mRObjectsList. Both lists are appended together and cleared together, and duplicates are
     * allowed.
     */
    private ArrayList<String> mRObjectsList = new ArrayList<String>();
    private ArrayList<String> mRObjectsIDList = new ArrayList<String>();

    public REditText(Context context) {
        // Delegates to the two-argument constructor, which already reads the attributes and
        // installs the listeners.
        this(context, null);
        this.context = context;
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //获取自定义属性
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.REditText);
        mBackgroundColor = t.getColor(R.styleable.REditText_object_background_color, BACKGROUND_COLOR);
        mForegroundColor = t.getColor(R.styleable.REditText_object_foreground_color, FOREGROUND_COLOR);
        t.recycle();
        initView();
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mRObjectsList == null || mRObjectsList.size() == 0) return;
        for (int i = 0; i < mRObjectsList.size(); i++) {
            String object = mRObjectsList.get(i);
            //每个Object的起始位置下标
            int index = getText().toString().indexOf(object);
            //每个Object的结束位置下标
            int end = index + object.length();
            if (index == -1) continue;

            // 当选中的是话题内部则从末尾开始选中
            if (selStart > index && selStart <= end) {
                setSelection(end);
            }

        }

    }


    private void initView() {
        addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher calls this before afterTextChanged, so the finish state is updated
                // before spans are recoloured.
                if (s.length() > 0) {
                    ShaiBarFaTieActivity.changeFinishEnable(context);
                } else {
                    ShaiBarFaTieActivity.changeFinishUnable(context);
                }
            }

            // s:变化后的所有字符
            public void afterTextChanged(Editable s) {
                refreshEditTextUI(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });


        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        int mSelStart = getSelectionStart();
                        int mSelEnd = getSelectionEnd();

                        // If the selected text equals a recorded object exactly, that object and
                        // its id are removed. Returning false then lets the editor delete the
                        // selection itself.
                        if (mSelStart != mSelEnd) {
                            String srcStr = getText().toString().substring(mSelStart, mSelEnd);
                            for (int i = 0; i < mRObjectsList.size(); i++) {
                                String objectStr = mRObjectsList.get(i);
                                if (srcStr.equals(objectStr)) {
                                    mRObjectsList.remove(objectStr);
                                    mRObjectsIDList.remove(i);
                                }
                            }
                            return false;
                        } else {
                            String srcStr = getText().toString();
                            int tmpIndex = 0;
                            // Each search starts where the previous object ended, so repeated
                            // objects map to successive occurrences in list order. If nothing is
                            // found ahead, the search falls back to the start of the text.
                            // Example: "#a# #a# " with two entries finds 0 and then 4. A cursor at
                            // 7 gives 7 > 4 and 7 <= 7, so 4..7 is selected and the key is
                            // consumed.
                            for (int i = 0; i < mRObjectsList.size(); i++) {
                                String objectStr = mRObjectsList.get(i);
                                int sPoint = getText().toString().indexOf(objectStr, tmpIndex);
                                if (sPoint == -1) sPoint = getText().toString().indexOf(objectStr);
                                tmpIndex = sPoint + objectStr.length();
                                if (sPoint == -1) continue;
                                int ePoint = objectStr.length() + sPoint;
                                // A cursor at 0 has nothing before it to delete, so it never
                                // triggers object selection.
                                if (mSelStart != 0 && mSelStart > sPoint && mSelStart <= ePoint) {
                                    setSelection(sPoint, ePoint);
                                    return true;
                                }
                            }
                            return false;
                        }
                    }
                }

                return false;
            }
        });


    }


    //刷新整个EditText
    private void refreshEditTextUI(String content) {
        if (mRObjectsList.size() == 0) {
            return;
        }

        // Empty text means every object was deleted, so both lists are cleared together.
        if (TextUtils.isEmpty(content)) {
            mRObjectsList.clear();
            mRObjectsIDList.clear();
            return;
        }
        Editable editable = getText();
        // Spans are added on each change. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of
        // an object from taking its colour.
        for (int i = 0; i < mRObjectsList.size(); i++) {
            String object = mRObjectsList.get(i);
            int index = content.indexOf(object); //每个Object的起始位置下标
            if (index != -1) {
                ForegroundColorSpan fSpan = new ForegroundColorSpan(mForegroundColor);
                editable.setSpan(fSpan, index, index + (object.length()), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void setObject(String objectStr, String ID) {
        if (objectStr == null) {
            return;
        }

        if (TextUtils.isEmpty(objectStr) || TextUtils.isEmpty("#")) {
            return;
        }
        objectStr = ("#" + objectStr + "#"); //Object前后括上'#'

        mRObjectsList.add(objectStr);
        mRObjectsIDList.add(ID);
        // getSelectionStart returns -1 when the field has no cursor. In that case the object and
        // id are recorded, but no text is inserted.
        int selectionIndex = getSelectionStart();
        Editable editable = getText();
        if (selectionIndex >= 0) {
            editable.insert(selectionIndex, objectStr);
            // Inserted text advances the cursor, so the space lands after the object and the
            // cursor ends after the space.
            editable.insert(getSelectionStart(), " ");
            setSelection(getSelectionStart());
        }

    }

    public List<String> getObjects() {
        List<String> list = new ArrayList<String>();
        if (mRObjectsList != null && mRObjectsList.size() > 0) {
            for (int i = 0; i < mRObjectsList.size(); i++) {
                // replace strips every '#', including any that were inside the name itself.
                list.add(mRObjectsList.get(i).replace("#", ""));
            }
        }
        return list;
    }

    public String getObjectsIDS() {
        String idStr = "";
        if (mRObjectsIDList != null && mRObjectsIDList.size() > 0) {
            for (int i = 0; i < mRObjectsIDList.size(); i++) {
                String id = mRObjectsIDList.get(i);
                // IDs are comma-joined. An ID already in the list is skipped, so "5","7","5"
                // gives "5,7", while "15","5" gives "15,5".
                if (TextUtils.isEmpty(idStr)) {
                    idStr = idStr + id;
                } else {
                    if (!("," + idStr + ",").contains("," + id + ","))
                        idStr = idStr + "," + id;
                }
            }
        }
        return idStr;
    }


}
