package com.bralevo.wpl.refactoring.data.location.strategy

/**
 * Mirrors a geocoding response. Every field has a private setter, so no code outside its class can
 * assign it; any object field may be null when absent.
 */
class GMapsLocationInfo {

    var results: List<Result>? = null
        private set
    var status: String? = null
        private set

    /**
     * One candidate place; a response may hold none, one or several.
     */
    class Result {

        var formattedAddress: String? = null
            private set
        var types: List<String>? = null
            private set
        var geometry: GeometryBean? = null
            private set
        var placeId: String? = null
            private set
        var addressComponents: List<AddressComponent>? = null
            private set

        class GeometryBean {

            var bounds: BoundsBean? = null
                private set
            var location: LocationBean? = null
                private set
            var locationType: String? = null
                private set
            var viewport: ViewportBean? = null
                private set

            /**
             * Bounds and viewport declare identical corner classes, but these are separate types
             * and cannot be passed in place of each other.
             */
            class BoundsBean {

                var northeast: NortheastBean? = null
                    private set
                var southwest: SouthwestBean? = null
                    private set

                class NortheastBean {

                    /**
                     * Coordinates default to 0.0, so a missing value cannot be told apart from a
                     * real zero latitude or longitude.
                     */
                    var lat: Double = 0.toDouble()
                        private set
                    var lng: Double = 0.toDouble()
                        private set
                }

                class SouthwestBean {

                    var lat: Double = 0.toDouble()
                        private set
                    var lng: Double = 0.toDouble()
                        private set
                }
            }

            class LocationBean {

                var lat: Double = 0.toDouble()
                    private set
                var lng: Double = 0.toDouble()
                    private set
            }

            class ViewportBean {

                var northeast: NortheastBean? = null
                    private set
                var southwest: SouthwestBean? = null
                    private set

                class NortheastBean {

                    var lat: Double = 0.toDouble()
                        private set
                    var lng: Double = 0.toDouble()
                        private set
                }

                class SouthwestBean {

                    var lat: Double = 0.toDouble()
                        private set
                    var lng: Double = 0.toDouble()
                        private set
                }
            }
        }

        /**
         * One part of the address; types tells which part it is, for example its country.
         */
        class AddressComponent {

            var longName: String? = null
                private set
            var shortName: String? = null
                private set
            var types: List<String>? = null
                private set
        }
    }
}
