/*
 * A dialog that lists KgUserInfo entries in an SRecyclerView; choosing one reports it to the
 * caller's listener and closes the dialog.
 */
package com.velredor.support.kg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import velredor.com.baselib.weiget.SRecyclerView;

import com.velredor.support.kg.bean.KgUserInfo;

import java.util.List;

public class KgUserSelectDialog extends Dialog {

    private KgUserAdapter adapter;

    public KgUserSelectDialog(Context context, List<KgUserInfo> kgUserInfos, KgUserAdapter.UserClickListener selectListener) {
        super(context,R.style.dialogStyle);
        // The adapter is built here and attached in onCreate. Its click first forwards the chosen
        // entry, then dismisses the dialog.
        adapter = new KgUserAdapter(kgUserInfos, info -> {
            selectListener.onUserClick(info);
            dismiss();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_users);
        SRecyclerView rv = findViewById(R.id.recycler_view);
        rv.setDivider();
        rv.setAdapter(adapter);
    }
}
