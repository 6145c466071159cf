/*
 * Shows a dialog with two lists, audio tracks and caption options, whose rows share one layout of
 * a title button and a checkmark. Each adapter gets a highlighter as its onSelected callback. A
 * row's click listener runs that callback to clear the visible rows, then marks its own row. Audio
 * choices go through AudioTrackModel, whose change listener reloads the track list, while caption
 * choices go to CcManager.
 */
package app.playback.flow

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.loader.dictionary.Dictionary
import app.di.AppComponent
import app.toast.BaseDialog
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter
import com.symerex.client.connect.core.util.ImmutableMap
import com.ncc.tv.platform.R
import player.session.CcManager
import player.session.audio.AudioTrackModel

class AudioOptionsDialog(
    context: Context,
    val audioTrackModel: AudioTrackModel,
    val audioTrackPresenter: AudioTrackPresenter,
    val controller: MobilePlaybackController
) : BaseDialog(
    context
) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audio_options)
        val trackList = findViewById<RecyclerView>(R.id.audio_track_list)
        val ccList = findViewById<RecyclerView>(R.id.cc_list)

        val done = findViewById<ImageButton>(R.id.close_audio_options)
        done.setOnClickListener { cancel() }

        // Despite its name, this is the track adapter. The AudioTrackHighlighter is its onSelected
        // callback, and the settings store serves as the Dictionary for accessibility text.
        val trackChangeListener = AudioTrackAdapter(
            audioTrackModel, audioTrackPresenter,
            AudioTrackHighlighter(this, trackList),
            (AppManager.dependencies as AppComponent.RestComponent).settingsStore
        )

        trackList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        trackList.adapter = trackChangeListener
        // Any model change posts a full rebind of the track list, so the checkmarks follow the
        // model's current selection.
        audioTrackModel.listener = TrackChangeListener(trackList, trackChangeListener)

        ccList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        ccList.adapter = CcTrackAdapter(
            CcManager, controller,
            CcTrackHighlighter(
                this,
                ccList
            )
        )
    }

    /** View holder for each track */
    internal class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: Button = itemView.findViewById(R.id.title)
        val checkmark: ImageView = itemView.findViewById(R.id.checkmark)
    }

    internal class AudioTrackAdapter(
        val model: AudioTrackModel,
        val presenter: AudioTrackPresenter,
        val onSelected: Runnable?,
        val dictionary: Dictionary
    ) : RecyclerView.Adapter<TrackViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.audio_track_view, parent, false)
            return TrackViewHolder(view)
        }


        override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
            val audioTrack = model.tracks.get(position)
            // Provide text value of audio track
            val trackText = presenter.getTrackText(audioTrack)
            holder.title.text = trackText
            // Screen readers get the accessibility_audio_setting string, with the track text
            // supplied under the {OPTION} key.
            holder.title.contentDescription = dictionary.getString(
                R.string.accessibility_audio_setting,
                ImmutableMap.of("{OPTION}", trackText)
            )
            // Determine whether this track is the selected one
            val isSelected = audioTrack == model.selectedTrack
            holder.title.isSelected = isSelected
            holder.checkmark.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            // Set the click listener on the button
            holder.title.setOnClickListener(AudioTrackClickListener(this, position, audioTrack, holder))
        }

        override fun getItemCount(): Int {
            return model.tracks.size
        }
    }

    // Adapt CC Manager supported values to a RecyclerView
    internal class CcTrackAdapter(
        val ccManager: CcManager,
        val controller: MobilePlaybackController,
        val onSelected: Runnable?
    ) : RecyclerView.Adapter<TrackViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.audio_track_view, parent, false)
            return TrackViewHolder(view)
        }

        /**
         * Options are read from CcManager on every bind. The option at index 0 is the default,
         * which the click listener treats as captions off.
         */
        override fun onBindViewHolder(holder: TrackViewHolder, i: Int) {
            val languages = ccManager.getOptions()
            // Index 0 exists whenever a row is bound, because getItemCount returns the option
            // count, so an empty option list binds no rows.
            val defaultLanguage = languages[0]
            val language = languages[i]
            holder.title.text = language
            val isSelected = language == ccManager.getSelectedOption()
            holder.title.isSelected = isSelected
            holder.checkmark.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            holder.title.setOnClickListener(CcOptionClickListener(this, language, defaultLanguage, holder))
        }

        override fun getItemCount(): Int {
            return ccManager.getOptions().size
        }
    }

    companion object {
        /**
         * Clears the selected state and checkmark on the list children at the given indexes. The
         * indexes are used as child positions in the RecyclerView, which holds only laid-out rows.
         * A null list clears nothing.
         */
        fun highlightRange(
            dialog: AudioOptionsDialog,
            list: RecyclerView?,
            indexes: IntRange
        ) {
            if (list == null) {
                return
            }
            for (i in indexes) {
                // getChildAt returns null past the last child, so indexes beyond the laid-out rows
                // are skipped. For example, 10 tracks shown through 6 child views clear children 0
                // to 5 only.
                val item = list.getChildAt(i)
                if (item == null) {
                    continue
                }
                val viewHolderObj = list.getChildViewHolder(item)
                    ?: continue
                // Every child is expected to be a TrackViewHolder. Any other holder type would
                // throw ClassCastException here.
                val viewHolder = viewHolderObj as TrackViewHolder
                viewHolder.title.isSelected = false
                viewHolder.checkmark.visibility = View.INVISIBLE
            }
        }
    }
}
