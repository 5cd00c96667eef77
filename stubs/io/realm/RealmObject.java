// Stand-in for Realm (its native library cannot run here): base class of the stored models.
package io.realm;

/**
 * Lacks Realm's instance methods such as deleteFromRealm.
 */
public abstract class RealmObject {
}
