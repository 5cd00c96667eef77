/*
 * Stores one loaded playlist entry, written in bulk by RealmController.setItemModels and filtered
 * there by kind and catch_up.
 */
package iptv.player.pro.models;

import io.realm.RealmObject;

/** A loaded entry of the current playlist; kind is live, movie or series. */
public class ItemModel extends RealmObject {
    /**
     * RealmController queries kind by this exact field name, and the catch-up query also reads
     * catch_up. Renaming either field breaks those queries.
     */
    private String kind, name, category, stream_id, epg_channel_id;
    private boolean catch_up;

    /**
     * Realm needs this no-argument constructor to build managed objects.
     */
    public ItemModel() {
    }

    public ItemModel(String kind, String name, String category, String stream_id, String epg_channel_id, boolean catch_up) {
        this.kind = kind;
        this.name = name;
        this.category = category;
        this.stream_id = stream_id;
        this.epg_channel_id = epg_channel_id;
        this.catch_up = catch_up;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public String getEpg_channel_id() { return epg_channel_id; }
}
