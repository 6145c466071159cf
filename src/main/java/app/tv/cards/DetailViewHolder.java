/*
 * Looks up the views of a content detail layout once and exposes them through the CardDetailViews
 * getters. Code written against that interface can then fill the title, category, description,
 * director, cast, episode title and network logo without knowing the layout ids. Each getter
 * returns the view cached at construction, and a field is null when the given view has no child
 * with that id.
 */
package app.tv.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ncc.tv.platform.R;

import app.core.details.CardDetailViews;

public class DetailViewHolder implements CardDetailViews {
    public View view;
    public TextView titleText;
    public TextView categoryInfoText;
    public TextView descriptionText;
    public TextView directorHeader;
    public TextView directorText;
    public LinearLayout castLayout;
    public TextView castText;
    public TextView episodeTitleText;
    public ImageView networkLogo;

    /**
     * findViewById searches only this view's hierarchy, so the view must already be inflated from
     * a layout that has these ids; the views are never looked up again.
     */
    public DetailViewHolder(View view) {
        this.view = view;
        titleText = view.findViewById(R.id.tv_content_title_text);
        categoryInfoText = view.findViewById(R.id.tv_content_category_info_text);
        descriptionText = view.findViewById(R.id.tv_content_description_text);
        directorHeader = view.findViewById(R.id.tv_content_director_header);
        directorText = view.findViewById(R.id.tv_content_director_text);
        castLayout = view.findViewById(R.id.tv_content_cast);
        castText = view.findViewById(R.id.tv_content_cast_text);
        episodeTitleText = view.findViewById(R.id.tv_content_episode_title_text);
        networkLogo = view.findViewById(R.id.img_network_logo);
    }

    @Override
    public TextView getCategoryInfoText() {
        return categoryInfoText;
    }

    @Override
    public LinearLayout getCastLayout() {
        return castLayout;
    }

    @Override
    public TextView getEpisodeTitleText() {
        return episodeTitleText;
    }

    @Override
    public TextView getTitleText() {
        return titleText;
    }

    @Override
    public TextView getDescriptionText() {
        return descriptionText;
    }

    @Override
    public ImageView getNetworkLogo() {
        return networkLogo;
    }

    @Override
    public TextView getCastText() {
        return castText;
    }

    @Override
    public TextView getDirectorHeader() {
        return directorHeader;
    }

    @Override
    public TextView getDirectorText() {
        return directorText;
    }
}
