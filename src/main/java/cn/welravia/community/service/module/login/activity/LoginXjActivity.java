/*
 * Reuses LoginActivity unchanged apart from inflating login_layout and hooking regisTv to the
 * inherited regisAccount. super.initComponents() runs first, and regisTv must exist in that layout
 * or the findViewById result is null.
 */
package cn.welravia.community.service.module.login.activity;

import android.view.View;

import cn.welravia.community.hp.R;

/**
 * @ClassName: LoginXjActivity
 * @Description: 新疆用户登录界面：与 LoginActivity 相同，另有注册入口（身份证注册，帐号自填）
 */
public class LoginXjActivity extends LoginActivity {

    @Override
    protected void initComponents() {
        super.initComponents();
        findViewById(R.id.regisTv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                regisAccount();
            }
        });
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.login_layout;
    }
}
