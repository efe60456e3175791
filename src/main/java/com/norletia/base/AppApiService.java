package com.norletia.base;

/**
 * App-level webapi endpoints; registered with the others in ApiServer.
 */
public interface AppApiService {
}
