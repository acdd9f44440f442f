/*
 * Shows a list of saved accounts in a RecyclerView, one row per AccountInfo, and passes row taps
 * and delete taps to an ItemActionListener by adapter position. TokenViewHolder finds each row's
 * views by resource name through ResourceUtil, and bindItem fills them in. The showDefaultItem
 * flag is shared by all rows: it puts the common icon on the first row and hides the divider on
 * the last row, and the first delete tap clears it for the rest of the adapter's life. setListener
 * must be called before any tap, because both click handlers call the listener directly.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.util.TimeUtil;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;
import java.util.Locale;

public class TokenAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AccountInfo> accounts;
    private ItemActionListener listener;
    private boolean showDefaultItem = true;
    /**
     * Looked up once in the constructor; 0 means the drawable was not found, and the delete button
     * then keeps the image from its layout.
     */
    private int deleteImageRes = 0;

    public TokenAdapter(Context context, List<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.deleteImageRes =
                ResourceUtil.getDrawableId(context, "global_lib_login_delete_img");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTokenViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TokenViewHolder) holder, position);
    }

    public TokenViewHolder createTokenViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "global_item_token"),
                parent, false);
        return new TokenViewHolder(itemView);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void bindItem(final TokenViewHolder holder, final int position) {
        // Only position 0 gets the common icon, and only while showDefaultItem holds; every other
        // row sets it GONE, because a recycled holder may still be showing it.
        if (showDefaultItem && position == 0) {
            holder.commonIcon.setVisibility(View.VISIBLE);
            int defaultImageRes = ResourceUtil.getDrawableId(context,
                    "global_lib_login_default_img");
            if (defaultImageRes != 0) {
                holder.commonIcon.setImageResource(defaultImageRes);
            }
        } else {
            holder.commonIcon.setVisibility(View.GONE);
        }

        // With 4 accounts, position 3 hides its divider; after the first delete, showDefaultItem
        // is false, so every row shows its divider, the last one included.
        if (showDefaultItem && position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Type 0 shows the guest label followed by the uid. Other types show the name, or the uid
        // when the name is null or empty, so uid "1001" with an empty name shows "1001".
        if (accounts.get(position).getType() == 0) {
            holder.nameText.setText(String.format(Locale.getDefault(), "%s %s",
                    ResourceUtil.getString(context, "global_lib_guest"),
                    accounts.get(position).getUid()));
        } else {
            String accountName = TextUtils.isEmpty(accounts.get(position).getName())
                    ? accounts.get(position).getUid()
                    : accounts.get(position).getName();

            holder.nameText.setText(accountName);
        }

        String timeText = String.format(Locale.getDefault(), "%s %s",
                ResourceUtil.getString(context, "global_lib_last_login"),
                TimeUtil.formatTime(accounts.get(position).getLastLoginTime(), "MM-dd"));
        holder.timeText.setText(timeText);

        // The icon name comes from the account type; when it is empty, the type icon is left
        // unchanged.
        if (!TextUtils.isEmpty(ConvertUtil.getLoginTypeIconName(accounts.get(position).getType()))) {
            holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(context,
                    ConvertUtil.getLoginTypeIconName(accounts.get(position).getType())));
        }

        if (deleteImageRes != 0) {
            holder.deleteButton.setImageResource(deleteImageRes);

        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current position rather than the position it
                // was bound at, and it can be NO_POSITION while the row is being removed.
                // showDefaultItem is cleared only after the listener returns.
                listener.onDeleteClick(holder.getAdapterPosition());
                showDefaultItem = false;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Inner rather than static, so it can use the adapter's context to turn view names into ids.
     */
    class TokenViewHolder extends RecyclerView.ViewHolder {
        ImageView typeIcon;
        TextView nameText;
        TextView timeText;
        ImageView commonIcon;
        ImageView deleteButton;
        View divider;

        public TokenViewHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(ResourceUtil.getViewId(context, "img_item_token_type"));
            nameText = itemView.findViewById(ResourceUtil.getViewId(context, "tv_item_token_name"));
            timeText = itemView.findViewById(ResourceUtil.getViewId(context, "tv_item_token_time"));
            commonIcon = itemView.findViewById(ResourceUtil.getViewId(context, "img_item_token_common"));
            deleteButton = itemView.findViewById(ResourceUtil.getViewId(context, "img_item_token_delete"));
            divider = itemView.findViewById(ResourceUtil.getViewId(context, "global_token_divider"));
        }
    }

    public interface ItemActionListener {
        void onDeleteClick(int position);

        void onItemClick(int position);
    }

}
