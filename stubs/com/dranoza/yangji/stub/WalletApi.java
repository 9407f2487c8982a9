/* Part of the replacement server (see StubServer): the wallet, feedback and business cooperation (API.md 1.5, 1.7). */
package com.dranoza.yangji.stub;

public class WalletApi {

    static void register(StubServer server) {
    }
}
