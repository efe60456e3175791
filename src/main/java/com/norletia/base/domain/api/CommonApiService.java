package com.norletia.base.domain.api;

/**
 * Shared webapi endpoints; registered with the others in ApiServer.
 */
public interface CommonApiService {
}
