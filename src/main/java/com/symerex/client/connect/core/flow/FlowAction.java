package com.symerex.client.connect.core.flow;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A navigation request of a deep link or of the app itself: the action path (e.g. "/navigate"),
 * its targets (e.g. ["home"]) and the deep link it came from.
 */
public class FlowAction {
    public final String path;
    public final List<String> targets;
    /** The deep link of the action, "" for an action of the app. */
    public final String uri;

    public FlowAction(String path, List<String> targets, String uri) {
        this.path = path != null ? path : "";
        this.targets = targets != null ? new ArrayList<>(targets) : Collections.<String>emptyList();
        this.uri = uri != null ? uri : "";
    }

    /** The action of a deep link: its first path segment is the action, the others the targets. */
    public FlowAction(Uri deepLink) {
        java.util.List<String> segments = deepLink != null ? deepLink.getPathSegments() : Collections.<String>emptyList();
        this.path = segments.isEmpty() ? "" : "/" + segments.get(0);
        this.targets = segments.size() > 1 ? new ArrayList<>(segments.subList(1, segments.size())) : Collections.<String>emptyList();
        this.uri = deepLink != null ? deepLink.toString() : "";
    }

    /** The first target: what the action goes to ("home", "recents" ...), "" when none. */
    public String getName() {
        return targets.isEmpty() ? "" : targets.get(0);
    }

    /** The target after the name (e.g. the filter to open), null when none. */
    public String getArgument() {
        return targets.size() > 1 ? targets.get(1) : null;
    }

    /** The last target, "" when none. */
    public String getLastTarget() {
        return targets.isEmpty() ? "" : targets.get(targets.size() - 1);
    }

    /** The action as fragment arguments. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("flow_action_path", path);
        bundle.putStringArrayList("flow_action_targets", new ArrayList<>(targets));
        bundle.putString("flow_action_uri", uri);
        return bundle;
    }

    @Override
    public String toString() {
        return "FlowAction{" + path + " " + targets + " " + uri + "}";
    }
}
