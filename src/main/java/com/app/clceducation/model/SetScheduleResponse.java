/*
 * Serializable type with no fields, so an instance carries no data.
 */
package com.app.clceducation.model;

import java.io.Serializable;

public class SetScheduleResponse implements Serializable {
}
