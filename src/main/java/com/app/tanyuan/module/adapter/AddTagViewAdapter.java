/*
 * List adapter that shows LabelStateBean labels as toggle tags, with an optional trailing
 * add-button cell. getCount() is the label count plus one when isShow is true; getView inflates a
 * fresh tag view for each label position and the add layout for the position past the end. Tapping
 * a tag flips its isChecked value between select and normal and restyles that tag, refusing a
 * fourth selection with a toast. setClickable switches the tags to a read-only look and redraws
 * through notifyDataSetChanged().
 */
package com.app.tanyuan.module.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanyuan.R;
import com.app.tanyuan.entity.mine.LabelStateBean;
import com.app.tanyuan.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AddTagViewAdapter extends BaseAdapter {
    private List<LabelStateBean> mList;
    private Context mContext ;
    public static final String TAG = "AddTagViewAdapter";
    /**
     * Public counter changed by getView and by taps, and overwritable through setSelectCount; the
     * three-tag limit does not read it but recounts through getSelectTagList().
     */
    public int selectCount = 0;
    private boolean isClickable = true;
    /**
     * isChecked values for the two states: 1 is selected, 2 is not; any other value is drawn as
     * not selected, and a tap on it tries to select it.
     */
    private int select = 1;
    private int normal = 2;

    private boolean isShow = true;
    private LayoutInflater inflater;
    private IOnTagLongClickListener listener ;

    public AddTagViewAdapter(Context context, List<LabelStateBean> list) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return itemCount();
    }


    public Object getItem(int position) {

        return mList.get(position);

    }


    public long getItemId(int position) {

        return position;

    }


    /**
     * No convertView reuse: each call inflates a new view, so a tag's state lives only in its
     * LabelStateBean, never in the view.
     */
    public View getView(int position, View convertView, final ViewGroup parent) {

        // 底部是一个添加按钮的标签

        View view = inflater.inflate(R.layout.tag_item_content,

                parent, false);

        final TextView tv = (TextView) view.findViewById(R.id.tv_tag_content);


        if (position < mList.size()) {
            final LabelStateBean label = mList.get(position);
            tv.setText(label.getLabelName());
            // Example: a label with isChecked 1 gets tag_select_shape while clickable, and
            // tag_select_unclick_shape after setClickable(false), with white text in both cases.
            if (label.getIsChecked() == select) {
                // 表示当前 状态是选中的状态
                selectCount++;
                if (isClickable) {
                    tv.setBackgroundResource(R.drawable.tag_select_shape);
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                } else {
                    tv.setBackgroundResource(R.drawable.tag_select_unclick_shape);
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }

            } else {
                tv.setBackgroundResource(R.drawable.tag_unselect_shape);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_B2A5A4));
            }

            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //判断当前是否是被选中的状态,选中置为未选中,未选中判断是否超出最大数量如果超过就吐丝
                    if (label.getIsChecked() == select) {
                        // 表示当前 状态是选中的状态
                        tv.setBackgroundResource(R.drawable.tag_unselect_shape);
                        tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_B2A5A4));
                        label.setIsChecked(normal);
                        selectCount--;
                        Log.e(TAG,"unSelect selectCount:"+selectCount);
                    } else {
                        // 表示当前 状态不是选中的状态处理点击逻辑
                        if(getSelectTagList().size()<3){
                            // 设置3个以内可以选择
                            tv.setBackgroundResource(R.drawable.tag_select_shape);
                            tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            // Limit example: with two labels already at 1, getSelectTagList() has
                            // size 2, so this third tap selects; a fourth tap finds size 3 and
                            // only shows the toast, leaving bean and view unchanged.
                            label.setIsChecked(select);
                            selectCount++;
                            Log.e(TAG,"select selectCount:"+selectCount);
                        }else {
                            CommonUtil.toast(mContext,mContext.getString(R.string.most_select_3_tag));
                        }

                    }
                }
            });

            //长按事件
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Returning true consumes the long press; with no listener set it returns
                    // false and leaves the event unconsumed.
                    if(listener != null){
                        listener.longClik(position);
                        return true ;
                    }
                    return false;
                }
            });

        } else {

            // The tag view inflated above is dropped for this cell, and no click handler is
            // attached to the add button here.
            view = inflater.inflate(R.layout.tag_add_layout, parent, false);// 添加按钮

        }

        //不可点击时禁用点击
        if(!isClickable){
            tv.setClickable(false);
            view.setPressed(false);
            view.setEnabled(false);
            view.setClickable(false);
        }
        return view;

    }

    public interface IOnTagLongClickListener{
        void longClik(int position);
    }
    public void isShowAddView(boolean isAdd) {
        isShow = isAdd;

    }

    /**
     * Recounts from the beans on every call, returning checked label names in list order, or an
     * empty list when none is checked.
     */
    public ArrayList<String> getSelectTagList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getIsChecked() == select) {
                list.add(mList.get(i).getLabelName());
            }
        }
        return list;
    }

    /**
     * notifyDataSetChanged makes every visible tag redraw through getView with the new look.
     */
    public void setClickable(boolean clickable) {
        isClickable = clickable;
        notifyDataSetChanged();
    }


    private int itemCount() {

        //根据 isShow 判断是否要显示添加按钮

        if (isShow) {

            // Example: three labels give a count of 4 with isShow true, the last cell being the
            // add button, and 3 with isShow false; a null list reports 1 either way.
            return mList == null ? 1 : mList.size() + 1;

        } else {

            return mList == null ? 1 : mList.size();

        }

    }

    public void setOnTagLongClickListener(IOnTagLongClickListener listener){
        this.listener = listener;
    }

    public void setSelectCount(int count) {
         this.selectCount = count;
    }
}
