/*
 * BaseView is an empty marker interface and declares no members.
 */
package app.mvp

interface BaseView
