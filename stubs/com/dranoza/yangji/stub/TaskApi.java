/* Part of the replacement server (see StubServer): home navigation, banners, tasks and their details, and creating an order (API.md 1.1, 1.6). */
package com.dranoza.yangji.stub;

public class TaskApi {

    static void register(StubServer server) {
    }
}
