/*
 * Immutable preference values with defaults: every flag is true except miles, which is false.
 */
package com.evranix.evranix_drivers.car

data class CarPrefs(
  val alerts: Boolean = true,
  val sound: Boolean = true,
  val voice: Boolean = true,
  val autoOpen: Boolean = true,
  val autoNavigate: Boolean = true,
  val readMessages: Boolean = true,
  val readNotifications: Boolean = true,
  val miles: Boolean = false,
  val replies: String = "",
)
