/*
 * Only stores a repository, exposed as a public field; it sends no request.
 */
package com.lantalix.sdk.use_cases;

import com.lantalix.sdk.data.EURO6000Repository;

public class GetSearchTerm {
    public final EURO6000Repository repository;

    public GetSearchTerm(EURO6000Repository repository) {
        this.repository = repository;
    }
}
