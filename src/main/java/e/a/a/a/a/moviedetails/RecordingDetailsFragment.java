/*
 * Builds the details screen for one recording entirely in code as a vertical stack: a focusable
 * title, a description found later by its tag, a hidden note about gaps, and two buttons whose
 * click listeners receive this fragment. setContent stores the content and binds at once only when
 * the views already exist. Otherwise onCreateView binds at its end. bind fills the title and
 * description and shows the note only for a partial recording. The title then takes focus.
 */
package e.a.a.a.a.moviedetails;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;

import app.content.loader.dictionary.Dictionary;
import app.mainmenu.BaseModuleFragment;
import rx.functions.Action0;

/**
 * The details of a recording on the TV: its title and description, a note when the recording has
 * gaps, and buttons to play it or play the programme it recorded.
 */
public class RecordingDetailsFragment extends BaseModuleFragment {

    public static final String TAG = "RecordingDetailsFragment";

    /** The recording shown. */
    public ContentData content;
    /** Set when an update replaced the content while the screen was open. */
    public boolean contentChanged;
    /** The note about gaps in the recording. */
    public TextView discontinuityText;
    /** The size of the note's text (it grows while the title has focus). */
    public float textSize;
    /** Runs once the player is ready, null when nothing waits. */
    public Action0 onReady;

    private TextView titleText;

    public void setContent(ContentData content) {
        this.content = content;
        this.currentContent = content;
        // titleText stays null until onCreateView runs, so content set earlier is bound there
        // instead.
        if (titleText != null) {
            bind();
        }
    }

    @Override
    public String getTitle() {
        return "Recordings/Details";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 48 dp is converted to pixels for the screen density, so a density of 3 gives 144 px of
        // padding on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                inflater.getContext().getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        titleText = new TextView(inflater.getContext());
        titleText.setTextSize(28f);
        titleText.setFocusable(true);
        titleText.setOnFocusChangeListener(new TitleFocusListener(this));
        root.addView(titleText);
        TextView description = new TextView(inflater.getContext());
        // No field holds the description, so bind finds it again through this tag.
        description.setTag("description");
        root.addView(description);
        discontinuityText = new TextView(inflater.getContext());
        discontinuityText.setText(Dictionary.getInstance().getString("recording_discontinuity_text",
                "Parts of this recording are missing."));
        discontinuityText.setVisibility(View.GONE);
        // The note's default size is read here in pixels, which is the unit getTextSize reports,
        // before anything changes it.
        textSize = discontinuityText.getTextSize();
        root.addView(discontinuityText);
        Button play = new Button(inflater.getContext());
        play.setText(Dictionary.getInstance().getString("play_button_title", "Play"));
        play.setOnClickListener(new PlayClickListener(this));
        root.addView(play);
        Button playProgram = new Button(inflater.getContext());
        playProgram.setText(Dictionary.getInstance().getString("play_from_start_title", "Play from start"));
        playProgram.setOnClickListener(new RecordClickListener(this));
        root.addView(playProgram);
        bind();
        return root;
    }

    private void bind() {
        // While onCreateView is still running, getView returns null, so the root is reached as the
        // title's parent.
        View root = getView() != null ? getView() : (View) titleText.getParent();
        titleText.setText(content != null ? content.getDisplayTitle() : "");
        if (root != null) {
            TextView description = root.findViewWithTag("description");
            if (description != null) {
                // With no content or no description the text is cleared, so an earlier recording's
                // description does not stay on screen.
                description.setText(content != null && content.description != null ? content.description : "");
            }
        }
        // Only a recording whose status is "partial", in any letter case, counts as having gaps.
        // Missing content or a missing recording hides the note.
        boolean gaps = content != null && content.recording != null
                && "partial".equalsIgnoreCase(content.recording.recording_status);
        discontinuityText.setVisibility(gaps ? View.VISIBLE : View.GONE);
        if (gaps) {
            // Posting defers the runnable to a later turn of the UI thread, after this bind has
            // returned.
            discontinuityText.post(new AccessibilityEventRunnable(this));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // titleText is set in onCreateView, which runs before onViewCreated, so it is not null
        // here.
        titleText.requestFocus();
    }
}
