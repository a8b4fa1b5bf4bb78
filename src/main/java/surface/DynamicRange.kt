/*
 * An empty class that output configs compare by identity.
 */
package surface

class DynamicRange
