/*
 * Marker interface bounding the view types a presenter may attach.
 */
package dan.smurphy.com.freezly

interface BaseView {
}
