package com.zc.core.repository;

/**
 * Base of the data sources a ViewModel names as its type argument.
 */
public class BaseRepository {
}
