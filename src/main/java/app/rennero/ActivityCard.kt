/*
 * ActivityCard and its nested Info class both declare no members.
 */
package app.rennero

class ActivityCard { class Info }
