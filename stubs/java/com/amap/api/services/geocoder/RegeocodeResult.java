// Stand-in for the AMap search SDK (com.amap.api:search): the served package answers every query from
// the vendor's servers, which this machine cannot reach.
// A reverse-geocoding result; no reverse geocoding is asked for.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
