package com.dortavel.fragment;

import com.dortavel.entity.ContactPeopleEntity;
import com.dortavel.entity.JsonResponse;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type of the contact list answer (request 18) that ContactFragment reads.
 */
class ContactsTypeToken extends TypeToken<JsonResponse<ContactPeopleEntity, Object>> {
    final ContactFragment fragment;

    ContactsTypeToken(ContactFragment fragment) {
        this.fragment = fragment;
    }
}
