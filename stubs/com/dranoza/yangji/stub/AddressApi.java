/* Part of the replacement server (see StubServer): addresses and platform accounts (API.md 1.3, 1.4). */
package com.dranoza.yangji.stub;

public class AddressApi {

    static void register(StubServer server) {
    }
}
