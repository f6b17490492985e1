/*
 * Marker event with no fields, so receivers react to its type alone.
 */
package com.bravovio.horseman.bus.event;

public class SmileStatusChangeEvent {
}
