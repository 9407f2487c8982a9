/* Part of the replacement server (see StubServer): register, log in, password reset and the blogger profile (API.md 1.2). */
package com.dranoza.yangji.stub;

public class AccountApi {

    static void register(StubServer server) {
    }
}
