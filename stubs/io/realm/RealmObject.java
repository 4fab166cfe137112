// Stand-in for Realm's RealmObject: base class of objects the stand-in Realm keeps.
package io.realm;

/**
 * Lacks Realm's instance methods, such as isValid.
 */
public abstract class RealmObject {
}
