/*
 * Stores one EPG programme, keyed by channel id and queried through RealmController.getEpgModels;
 * both EPG services create these.
 */
package iptv.player.pro.models;

import io.realm.RealmObject;

/** One EPG programme; start and end in milliseconds. */
public class EpgModel extends RealmObject {
    /**
     * RealmController queries the field by the name "channel_id", so renaming the field would
     * break that query.
     */
    private String channel_id, title;
    private long start, end;

    /**
     * Realm needs this no-argument constructor to build managed objects.
     */
    public EpgModel() {
    }

    public EpgModel(String channel_id, String title, long start, long end) {
        this.channel_id = channel_id;
        this.title = title;
        this.start = start;
        this.end = end;
    }

    public String getTitle() { return title; }
    public long getStart() { return start; }
    public long getEnd() { return end; }
}
