package com.dortavel.api;

public class ArticleImageApi {
}
