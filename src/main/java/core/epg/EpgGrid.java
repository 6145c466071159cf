package core.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.symerex.client.rest.data.ProgramData;

import app.core.epg.EpgView;
import e.a.a.a.b.o0.Channel;

import java.util.List;
import java.util.Map;

/**
 * The programme guide grid: one row per channel with its programmes.
 */
public abstract class EpgGrid extends FrameLayout implements EpgView {

    public EpgGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the channels and, per channel id, the programmes from now on.
     */
    public abstract void setData(List<Channel> channels, Map<String, List<ProgramData>> programs);

    /** Position of the row that has focus, or -1. */
    public abstract int getSelectedPosition();
}
