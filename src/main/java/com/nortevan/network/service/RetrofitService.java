package com.nortevan.network.service;

/**
 * Marker for the Retrofit service interfaces, so RetrofitApi can keep them in one map. It must stay
 * non-generic and empty: Retrofit rejects type parameters on a service's super-interfaces.
 */
public interface RetrofitService {
}
