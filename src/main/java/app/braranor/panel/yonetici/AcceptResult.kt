/*
 * Pairs a login with its temporary password as one immutable value.
 */
package app.braranor.panel.yonetici

data class AcceptResult(val login: String, val temporaryPassword: String)
