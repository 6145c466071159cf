package com.symerex.client.connect.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ncc.tv.platform.R;
import com.symerex.client.rest.data.UpgradeCheck;

import app.content.loader.UpgradeChecker;
import app.ui.flow.ForceUpgradeCancelListener;
import app.ui.flow.ForceUpgradeStartListener;

/**
 * The upgrade screen the version check opens: it shows the server's message and lets the user go
 * to the new version (the app then closes) or, unless the upgrade is forced, carry on with this one.
 */
public class ForceUpgradeActivity extends Activity {
    /** The version upgraded from, for the upgrade log. */
    public String fromVersion = "";
    /** How long the last upgrade took, for the upgrade log. */
    public String upgradeDuration = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpgradeCheck upgradeCheck = UpgradeChecker.getInstance().upgradeCheck;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        String text = upgradeCheck != null ? upgradeCheck.message : null;
        message.setText(text != null && !text.isEmpty() ? text : getString(R.string.upgrade_message));
        root.addView(message);

        Button upgrade = new Button(this);
        upgrade.setText(R.string.upgrade_now);
        upgrade.setOnClickListener(new ForceUpgradeStartListener(this));
        root.addView(upgrade);

        if (upgradeCheck == null || !"force".equals(upgradeCheck.action)) {
            Button later = new Button(this);
            later.setText(R.string.upgrade_later);
            later.setOnClickListener(new ForceUpgradeCancelListener(this));
            root.addView(later);
        }
        setContentView(root);
    }

    /** Back counts as "not now" unless the upgrade is forced. */
    @Override
    public void onBackPressed() {
        UpgradeCheck upgradeCheck = UpgradeChecker.getInstance().upgradeCheck;
        if (upgradeCheck == null || !"force".equals(upgradeCheck.action)) {
            new ForceUpgradeCancelListener(this).onClick(null);
        }
    }
}
