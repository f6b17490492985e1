// Stand-in for the AMap search SDK (com.amap.api:search): the served package answers every query from
// the vendor's servers, which this machine cannot reach.
// The search SDK's checked exception.
package com.amap.api.services.core;

public class AMapException extends Exception {
}
