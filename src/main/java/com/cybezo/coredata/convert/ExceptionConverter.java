package com.cybezo.coredata.convert;

import com.coredata.core.converter.SerializableConverter;

/**
 * Stores an Exception column serialized, so that its class and fields (a NetworkException's type)
 * come back as they were.
 */
public class ExceptionConverter extends SerializableConverter<Exception> {
}
