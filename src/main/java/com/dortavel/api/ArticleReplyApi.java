package com.dortavel.api;

public class ArticleReplyApi {
}
