/*
 * Binds each cached login account to a list row, showing its username (masked for phone-type
 * accounts) and wiring the row's delete icon to a confirm dialog. Confirming removes the account
 * from LoginAccountStorage, closes the dialog and then forwards the click to the listener given at
 * construction.
 */
package com.nortevan.sdk.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.adapter.quickAdapter.BaseAdapterHelper;
import com.nortevan.sdk.adapter.quickAdapter.QuickAdapter;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.constants.Constants;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.view.GoatConfirmDialog;

import java.util.List;

public class SelectUserItemAdapter extends QuickAdapter<GoatLoginAccount> {
    private Context mContext;
    /**
     * Called after an account has been deleted, with the confirm dialog and the button value that
     * dialog received.
     */
    private DialogInterface.OnClickListener mOnClickListener;

    public SelectUserItemAdapter(Context context, int layoutResId, List<GoatLoginAccount> data, DialogInterface.OnClickListener onClickListener) {
        super(context, layoutResId, data);
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, GoatLoginAccount item) {
        String userName = item.getUsername();
        if(item.getLoginCacheType() == Constants.LoginCacheType.TYPE_PHONE) {//需要脱敏的账号
            // Masks the middle four digits of every run of 11 digits, e.g. 12345678901 becomes
            // 123****8901; a name without such a run is left unchanged.
            userName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
        }
        helper.setText(Resource.getId(mContext,"goat_userAccount_tv"), userName);
        // userName is reassigned above, so the anonymous listener needs this unchanging copy; the
        // confirm text therefore shows the masked name.
        String clickUserName = userName;
        helper.setOnClickListener(Resource.getId(mContext,"goat_delUserAccount_iv"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoatConfirmDialog confirmDialog =
                        new GoatConfirmDialog(mContext, "确定要删除星河缓存账号\n" + clickUserName +"？",
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Storage is updated before the outer listener runs, so anything
                                // that listener reads from LoginAccountStorage already lacks this
                                // account.
                                LoginAccountStorage.getInstance(mContext).del(item, item.getLoginCacheType());
                                dialog.dismiss();
                                mOnClickListener.onClick(dialog, which);
                            }
                        });
                confirmDialog.show();
            }
        });
    }
}
