/* Part of the replacement server (see StubServer): orders, their steps and the merchant's moves (API.md 1.6, 2, 3). */
package com.dranoza.yangji.stub;

public class OrderApi {

    static void register(StubServer server) {
    }
}
