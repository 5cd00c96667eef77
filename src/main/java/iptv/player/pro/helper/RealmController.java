/*
 * Wraps the default Realm for every read and write of playlists, loaded items and EPG programmes.
 * Each with() call makes a new controller bound to the default instance of the calling thread, so
 * a worker thread needs its own, as the EPG services create. Writes run inside executeTransaction.
 * The item and programme queries return live results tied to that instance, while the playlist
 * list is copied out.
 */
package iptv.player.pro.helper;

import io.realm.Realm;
import iptv.player.pro.models.EpgModel;
import iptv.player.pro.models.ItemModel;
import iptv.player.pro.models.PlayListModel;

import java.util.List;

/** The app's stored data: playlists, the loaded items of the current one, and EPG programmes. */
public class RealmController {
    /**
     * Taken at construction, so the instance belongs to the thread that created the controller.
     */
    private final Realm realm = Realm.getDefaultInstance();

    public static RealmController with() {
        return new RealmController();
    }

    /** Detached copies in the order they were added. */
    public List<PlayListModel> getPlaylistModels() {
        // Because the results are copied, callers can keep and change these playlists outside a
        // transaction without touching the store.
        return realm.copyFromRealm(realm.where(PlayListModel.class).findAll());
    }

    public PlayListModel getLastPlayListModel() {
        // Returns null when no playlist is marked; checkLastModelInRealm leaves at most one
        // marked.
        return realm.where(PlayListModel.class).equalTo("last", true).findFirst();
    }

    /** Adds the playlist, or replaces the one with its user id in place. */
    public void savePlayListModel(PlayListModel model) {
        // userID is the primary key, so a model with an existing id overwrites every field of the
        // stored one, including last.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(model));
    }

    public void deleteModelFromRealm(PlayListModel model) {
        // Deletes by userID rather than by object, so a detached copy works. An id that is not
        // stored deletes nothing.
        realm.executeTransaction(r -> r.where(PlayListModel.class).equalTo("userID", model.getUserID()).findAll().deleteAllFromRealm());
    }

    /** Marks model as the last connected playlist. */
    public void checkLastModelInRealm(PlayListModel model) {
        realm.executeTransaction(r -> {
            // The flag becomes true for the matching id and false for every other playlist. If
            // model is not stored, no playlist stays marked.
            for (PlayListModel stored : r.where(PlayListModel.class).findAll())
                stored.setLast(stored.getUserID().equals(model.getUserID()));
        });
    }

    public void setExpireDate(String userID, String expireDate) {
        realm.executeTransaction(r -> {
            // userID is the primary key, so this loop touches at most one playlist; an unknown id
            // changes nothing.
            for (PlayListModel stored : r.where(PlayListModel.class).equalTo("userID", userID).findAll())
                stored.setExpire_date(expireDate);
        });
    }

    /** Replaces the loaded items with those of a new load. */
    public void setItemModels(List<ItemModel> items) {
        realm.executeTransaction(r -> {
            // Delete and insert share one transaction, so a reader never sees old and new loads
            // mixed. Items have no primary key, so without the delete each load would add
            // duplicates.
            r.delete(ItemModel.class);
            r.insert(items);
        });
    }

    public List<ItemModel> getItemModels(String kind) {
        // The results are live, so they change when setItemModels replaces the items.
        return realm.where(ItemModel.class).equalTo("kind", kind).findAll();
    }

    public List<ItemModel> getCatchUpModels() {
        // Both filters apply: only live items flagged catch_up are returned.
        return realm.where(ItemModel.class).equalTo("kind", "live").equalTo("catch_up", true).findAll();
    }

    public void addEpgModels(List<EpgModel> programmes) {
        // A plain insert with no key adds programmes and never merges them, so downloading twice
        // doubles them unless deleteEpgModelsFromRealm runs first.
        realm.executeTransaction(r -> r.insert(programmes));
    }

    public List<EpgModel> getEpgModels(String channelID) {
        return realm.where(EpgModel.class).equalTo("channel_id", channelID).findAll();
    }

    public void deleteEpgModelsFromRealm() {
        realm.executeTransaction(r -> r.delete(EpgModel.class));
    }
}
