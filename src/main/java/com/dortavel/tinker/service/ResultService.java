package com.dortavel.tinker.service;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;

/**
 * 补丁合成结果服务：按Tinker默认处理（成功后删除补丁文件，生效需重启）
 */
public class ResultService extends DefaultTinkerResultService {
}
