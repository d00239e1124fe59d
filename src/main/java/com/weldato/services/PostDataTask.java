package com.weldato.services;

/**
 * The fire-and-forget form of GetDataTask: its callers never read the result.
 */
public class PostDataTask extends GetDataTask {
}
