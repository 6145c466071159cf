package com.ncc.tv.platform.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.featureflags.FeatureFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.content.loader.PreferenceStore;
import app.operator.OperatorAdapter;
import app.operator.OperatorListDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The operator is chosen on the sign-in screen, kept, and the sign-in goes on with it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class OperatorTest {

    @After
    public void reset() {
        Login.release();
        FeatureFlags.load(null);
    }

    @Test
    public void operatorIsChosenOnTheSignInScreen() throws Exception {
        FeatureFlags.set("select_operator", true);
        FeatureFlags.set("operator_selection", true);
        Activity screen = Start.launch(60_000L);
        assertEquals("LoginActivity", screen.getClass().getSimpleName());

        // no operator chosen yet: the list of the bundled operators opens at once
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof OperatorListDialog);
        RecyclerView list = picker.findViewById(R.id.filter_list);
        OperatorAdapter adapter = (OperatorAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());

        // the user picks the second one: shown on the screen and kept
        adapter.getOnOperatorSelectedListener().onOperatorSelected(1);
        Start.idle(screen);
        assertFalse(picker.isShowing());
        assertEquals("Summit Cable", ((TextView) screen.findViewById(R.id.txt_selected_operator_name)).getText().toString());
        assertEquals("Summit Cable", PreferenceStore.getInstance().getSelectedOperator().operatorName);

        // the sign-in goes on with the chosen operator
        Login.signIn(screen, "anna@example.com", "harbour-lights");
        assertEquals("MainActivity", Start.follow(screen, 60_000L).getClass().getSimpleName());
    }
}
