package com.dortavel.utils.api;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.OAuthServersEntity;

import java.util.List;

/**
 * Subclassing captures the full generic type, so Gson parses the reply's data as a List of
 * OAuthServersEntity rather than raw maps.
 */
class ServersTypeToken extends TypeToken<JsonResponse<List<OAuthServersEntity>, Object>> {

  final ServersObserver observer;

  ServersTypeToken(ServersObserver observer) {
    this.observer = observer;
  }
}
