/*
 * Hosts the online shopping cart in an activity by placing the cart fragment into the content
 * container, reusing one the fragment manager already holds. If the user is not logged in it also
 * opens the login screen. Each time the activity starts it shows the fragment's back button, wires
 * it to close this activity, and reloads the cart data.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.smart_store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Main_CartFragment;

/**
 * 线上购物车界面
 */

public class CartOnlineActivity extends BaseMyActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;
    private Main_CartFragment cartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_goodsdetail_cart);
        fragmentManager = getSupportFragmentManager();
        ft = fragmentManager.beginTransaction();
        // Looking the fragment up first means a fragment the manager already holds in the
        // container is reused rather than stacked under a second copy.
        cartFragment = (Main_CartFragment) fragmentManager.findFragmentById(R.id.goodsdetaile_cart_contents);
        if (cartFragment == null) {
            cartFragment = new Main_CartFragment();
            ft.add(R.id.goodsdetaile_cart_contents, cartFragment);
        }
        ft.commit();
        // Content draws behind the status bar, and the bar's icons are dark so they stay visible
        // on a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if(!app.isOnline()){
            startActivity(new Intent(this,LoginActivity.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check skips the back-button wiring when the fragment has not set its back view
        // yet.
        if (cartFragment.back != null){
            cartFragment.back.setVisibility(View.VISIBLE);
            cartFragment.back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        cartFragment.getCartData();
    }
}
