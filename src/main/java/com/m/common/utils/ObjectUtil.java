/*
 * Deep-copies an object by writing it to an in-memory byte array with Java serialization and
 * reading it back.
 */
package com.m.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectUtil {

	/**
	 * 通过序列化深拷贝对象，对象不可序列化或拷贝失败时返回原对象
	 */
	public static <T> T cloneObject(T pObj) {
		T lCloneObject = pObj;
		if (pObj != null) {
			if (pObj instanceof Serializable) {
				try {
					ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
					ObjectOutputStream lObjectOutputStream = null;
					ByteArrayInputStream lByteArrayInputStream = null;
					ObjectInputStream lObjectInputStream = null;
					try {
						lObjectOutputStream = new ObjectOutputStream(
								lByteArrayOutputStream);
						// Every object reachable from pObj must also be serializable, or
						// writeObject throws NotSerializableException and the original reference
						// is returned.
						lObjectOutputStream.writeObject(pObj);

						lByteArrayInputStream = new ByteArrayInputStream(
								lByteArrayOutputStream.toByteArray());
						lObjectInputStream = new ObjectInputStream(
								lByteArrayInputStream);
						lCloneObject = (T) lObjectInputStream.readObject();
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// Errors thrown while closing reach the outer catch and are discarded, and
						// lCloneObject already holds the copy if reading succeeded.
						if (lObjectInputStream != null) {
							lObjectInputStream.close();
						}
						if (lObjectOutputStream != null) {
							lObjectOutputStream.close();
						}
					}
				} catch (Exception lException) {
				}
			}
		}
		return lCloneObject;
	}
}
