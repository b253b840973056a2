/*
 * A plain data holder for a nested geocoding reply: a status string plus a list of results. Each
 * result carries an address, type tags, a place id, address components and a geometry block of
 * latitude and longitude pairs. It holds no logic, so reading and checking the values is left to
 * whoever receives a parsed instance.
 */
package com.bralevo.wpl.refactoring.data.location.strategy

import com.beust.klaxon.Json

/**
 * Mirrors a geocoding response. Every field has an internal setter, which Klaxon calls, so no code
 * outside the app can assign it; @Json names the snake_case keys. Any object field may be null when
 * absent.
 */
class GMapsLocationInfo {

    /**
     * Null when the key is absent, and may be empty when the reply matched nothing, so readers
     * must handle both cases.
     */
    var results: List<Result>? = null
        internal set
    /**
     * Kept as the raw string, and not compared against anything in these classes.
     */
    var status: String? = null
        internal set

    class Result {

        @Json(name = "formatted_address")
        var formattedAddress: String? = null
            internal set
        var types: List<String>? = null
            internal set
        var geometry: GeometryBean? = null
            internal set
        @Json(name = "place_id")
        var placeId: String? = null
            internal set
        @Json(name = "address_components")
        var addressComponents: List<AddressComponent>? = null
            internal set

        /**
         * Groups a single point, an optional bounding box, a viewport and a string saying how the
         * point was located.
         */
        class GeometryBean {

            var bounds: BoundsBean? = null
                internal set
            var location: LocationBean? = null
                internal set
            @Json(name = "location_type")
            var locationType: String? = null
                internal set
            var viewport: ViewportBean? = null
                internal set

            /**
             * The two corners of a box, and either corner may be null.
             */
            class BoundsBean {

                var northeast: NortheastBean? = null
                    internal set
                var southwest: SouthwestBean? = null
                    internal set

                /**
                 * Has the same fields as ViewportBean.NortheastBean but is a separate type, so
                 * instances of the two cannot be swapped.
                 */
                class NortheastBean {

                    /**
                     * Coordinates are non-null Double fields defaulting to 0.0, so a missing key
                     * reads as 0.0 and cannot be told apart from a real zero.
                     */
                    var lat: Double = 0.0
                        internal set
                    var lng: Double = 0.0
                        internal set
                }

                class SouthwestBean {

                    var lat: Double = 0.0
                        internal set
                    var lng: Double = 0.0
                        internal set
                }
            }

            /**
             * A single point with the same 0.0 defaults as the corner classes.
             */
            class LocationBean {

                var lat: Double = 0.0
                    internal set
                var lng: Double = 0.0
                    internal set
            }

            /**
             * Built like BoundsBean, but with its own nested corner classes.
             */
            class ViewportBean {

                var northeast: NortheastBean? = null
                    internal set
                var southwest: SouthwestBean? = null
                    internal set

                class NortheastBean {

                    var lat: Double = 0.0
                        internal set
                    var lng: Double = 0.0
                        internal set
                }

                class SouthwestBean {

                    var lat: Double = 0.0
                        internal set
                    var lng: Double = 0.0
                        internal set
                }
            }
        }

        /**
         * One part of an address in two name forms, long and short, plus a list of type tags; none
         * of these fields is checked here.
         */
        class AddressComponent {

            @Json(name = "long_name")
            var longName: String? = null
                internal set
            @Json(name = "short_name")
            var shortName: String? = null
                internal set
            var types: List<String>? = null
                internal set
        }
    }
}
