/*
 * Indexed RecyclerView adapter for FriendBean contacts built on IndexableAdapter: title rows show
 * an index title, and content rows show a name, avatar, role label and, depending on type, a
 * selection checkbox or a status button. While binding, each content row records its layout
 * position in positionMap, mapped to the contact's mobile number for the mobile-contact type or to
 * its friend id otherwise. Row taps and status-button taps hand the adapter position and this
 * shared map to the listeners set through the two setters, so callers look up the tapped row's id
 * in the map.
 */
package com.app.tanyuan.module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanyuan.R;
import com.app.tanyuan.entity.im.FriendBean;
import com.app.tanyuan.module.activity.message.ContactBookActivity;
import com.app.tanyuan.utils.GlideUtil;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.indexablerv.IndexableAdapter;

public class ContactAdapter extends IndexableAdapter<FriendBean> implements View.OnClickListener {

    private Context context;
    /**
     * Compared with ContactBookActivity.TYPE_MOBILE_CONTACT and TYPE_ADD_GROUP_MEMBER to choose
     * what each row shows and which id goes into positionMap.
     */
    private int type;//1通讯录，2通讯录（已安装）非通讯录（未安装）
    //点击监听接口
    private OnItemClickListener mOnItemClickListener = null;
    //通讯录（非通讯录）状态监听接口
    private onMobileContactStatusClickListener mobileContactStatusClickListener = null;

    /**
     * Filled only during binding, so it holds entries just for rows bound so far; binding another
     * contact at the same position overwrites that key, and no entry is removed here.
     */
    private Map<Integer, String> positionMap = new HashMap<>();
    private int positionIndex = 0;

    public ContactAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_index_contact_title, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ban_list, parent, false));
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).tvTitle.setText(indexTitle);
        }
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, FriendBean entity) {
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder holderContent = (ContentViewHolder) holder;
            // The memo name wins when it is non-null and non-empty; an empty memo name falls back
            // to the nick.
            if (entity.getMemoName() != null && !entity.getMemoName().isEmpty()) {
                holderContent.tvUserName.setText(entity.getMemoName());
            } else {
                holderContent.tvUserName.setText(entity.getNick());
            }

            GlideUtil.loadCircleImage(context, entity.getFaceImg(), holderContent.ivUserHead, R.mipmap.tx);
            // Role types outside 0 to 3 match no case, so a recycled row keeps the identity text
            // it showed before.
            switch (entity.getRoleType()) {
                case 0:
                    holderContent.tvUserIdentity.setText("游客");
                    break;
                case 1:
                    holderContent.tvUserIdentity.setText("家长");
                    break;
                case 2:
                    holderContent.tvUserIdentity.setText("教师");
                    break;
                case 3:
                    holderContent.tvUserIdentity.setText("园长");
                    break;
            }

            // The layout position is the map key, while the tags below store the adapter position;
            // the two can differ while layout changes are pending.
            int position = holder.getLayoutPosition();
            holder.getAdapterPosition();
            // Mobile-contact rows map to the phone number and every other type to the friend id,
            // so a listener must know the type to read the map.
            if (type == ContactBookActivity.TYPE_MOBILE_CONTACT) {
                positionMap.put(position, entity.getMobile());
            } else {
                positionMap.put(position, entity.getFriendId());
            }


            // The adapter position stored here is what both click handlers read back through
            // getTag().
            holder.itemView.setTag(holder.getAdapterPosition());
            holderContent.tvStatus.setTag(holder.getAdapterPosition());
            holder.itemView.setOnClickListener(this);
            holderContent.tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The status listener is called directly, so it must be set before any status
                    // button can be tapped.
                    mobileContactStatusClickListener.onMobileContactStatusClick(view, (Integer) view.getTag(), positionMap);
                }
            });

            // Each type changes only some views: the add-group-member type shows rbSelect but
            // leaves tvStatus and tvUserIdentity as the layout or the last bind left them.
            if (type == ContactBookActivity.TYPE_ADD_GROUP_MEMBER) {
                holderContent.rbSelect.setVisibility(View.VISIBLE);
            } else if (type == ContactBookActivity.TYPE_MOBILE_CONTACT) {
                holderContent.rbSelect.setVisibility(View.GONE);
                holderContent.tvStatus.setVisibility(View.VISIBLE);
                holderContent.tvUserIdentity.setVisibility(View.GONE);

                // Status 0 shows an invite button, 1 an add button and 2 an already-added label;
                // other values keep the previous text and style.
                switch (entity.getContactStatus()) {
                    case 0:
                        holderContent.tvStatus.setText("邀请");
                        holderContent.tvStatus.setTextColor(Color.parseColor("#FF6F00"));
                        holderContent.tvStatus.setBackground(context.getDrawable(R.drawable.tag_invite_shape));
                        break;
                    case 1:
                        holderContent.tvStatus.setText("添加");
                        holderContent.tvStatus.setTextColor(Color.WHITE);
                        holderContent.tvStatus.setBackground(context.getDrawable(R.drawable.tag_select_shape));
                        break;
                    case 2:
                        holderContent.tvStatus.setText("已添加");
                        holderContent.tvStatus.setTextColor(Color.parseColor("#B2A5A4"));
                        holderContent.tvStatus.setBackground(context.getDrawable(R.drawable.tag_unselect_shape));
                        break;
                }
            }

            // The new listener is set before the check mark is restored from the entity, so the
            // old entity's listener is not told of the recycled row's state.
            holderContent.rbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // entity is the contact captured for this row, so the checked state is kept in
                    // the FriendBean and is restored from there when the row is bound again.
                    entity.setChecked(isChecked);
                }
            });
            holderContent.rbSelect.setChecked(entity.isChecked());


        }
    }

    /**
     * Shared by every content row, which is identified only by its tag; nothing happens when no
     * item listener is set.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag(), positionMap);
        }
    }


    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_contact_title);
        }
    }

    /**
     * Finds the five row views once per inflated item_ban_list layout, so binding does no view
     * lookups.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView tvUserName;
        public TextView tvUserIdentity;
        public ImageView ivUserHead;
        public CheckBox rbSelect;
        public TextView tvStatus;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tv_ban_user_name);
            tvUserIdentity = itemView.findViewById(R.id.tv_ban_user_identity);
            ivUserHead = itemView.findViewById(R.id.iv_ban_user_head);
            rbSelect = itemView.findViewById(R.id.rbSelect);
            tvStatus = itemView.findViewById(R.id.tv_add_status);
        }
    }


    // 定义接口
    public interface OnItemClickListener {
        // 定义点击事件处理
        void onItemClick(View view, int position, Map<Integer, String> map);
    }

    // 定义接口
    public interface onMobileContactStatusClickListener {
        // 定义点击事件处理
        void onMobileContactStatusClick(View view, int position, Map<Integer, String> map);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Must be set before any status button is tapped, since the status handler calls this listener
     * without checking it.
     */
    public void setOnMobileContactStatusClickListener(onMobileContactStatusClickListener mobileContactStatusClickListener) {
        this.mobileContactStatusClickListener = mobileContactStatusClickListener;
    }
}
