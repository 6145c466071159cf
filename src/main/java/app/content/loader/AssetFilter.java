/*
 * Narrows a shared reference's assets to those whose program id or VOD id matches the ref_id of
 * one of the given hinted refs, then passes the reference to ContentRouter.route and returns its
 * result, as an Rx map step. The filtered list replaces sharedRef.assets in place, so the caller's
 * object is changed.
 */
package app.content.loader;

import app.common.CollectionUtils;
import app.content.ContentRouter;

import com.symerex.client.rest.data.sharedref.HintedAssetRef;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefMemberAsset;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public final class AssetFilter implements Func1<SharedRef, Object> {

    private final List<HintedAssetRef> refIds;

    public AssetFilter(List<HintedAssetRef> refIds) {
        this.refIds = refIds;
    }

    @Override
    public Object call(SharedRef sharedRef) {
        ArrayList<SharedRefMemberAsset> filteredAssets = new ArrayList<>();
        // When either list is null or empty (as hasItems judges), the assets are left as they are
        // and the reference is routed unfiltered rather than emptied.
        if (CollectionUtils.hasItems(sharedRef.assets) && CollectionUtils.hasItems(refIds)) {
            for (SharedRefMemberAsset asset : sharedRef.assets) {
                // An asset is added once per matching ref, so two refs with the same ref_id add
                // the same asset twice.
                for (HintedAssetRef ref : refIds) {
                    // A match on either program or vod keeps the asset. Example: an asset with
                    // program id "p1" and refs "p1" and "v2" is kept once.
                    if ((asset.asset.program != null && asset.asset.program.id.equals(ref.ref_id))
                            || (asset.asset.vod != null && asset.asset.vod.id.equals(ref.ref_id))) {
                        filteredAssets.add(asset);
                    }
                }
            }
            sharedRef.assets = filteredAssets;
        }
        return ContentRouter.route(sharedRef);
    }
}
