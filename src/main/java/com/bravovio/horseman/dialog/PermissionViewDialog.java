/*
 * Turns each permission into a display string and shows the strings in a plain list under a fixed
 * title. The only action is a button relabelled as an acknowledgement, which just dismisses the
 * dialog. The list must not be null, since onCreate walks it.
 */
package com.bravovio.horseman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.horseman.R;
import com.bravovio.horseman.bean.RolePermissionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the menu permissions of a role, in the order given. Permissions with a parent (pid not 0)
 * are indented under it.
 */
public class PermissionViewDialog extends Dialog {

    private final List<RolePermissionBean.Permission> mPermissions;

    public PermissionViewDialog(Context context, List<RolePermissionBean.Permission> permissions) {
        super(context, R.style.MyDialog);
        mPermissions = permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_title_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.role_permissions);
        List<String> names = new ArrayList<>();
        for (RolePermissionBean.Permission permission : mPermissions) {
            // The indent is a fixed run of spaces, so there is only one level: a child of a child
            // is indented the same as a direct child. Items keep the given order, so a parent must
            // come before its children for them to look grouped.
            names.add(permission.getPid() == 0 ? permission.getName() : "        " + permission.getName());
        }
        ((ListView) findViewById(R.id.lv_items)).setAdapter(
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        TextView close = findViewById(R.id.btn_cancel);
        close.setText(R.string.i_know);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
