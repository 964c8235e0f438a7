/* 帖子、文章详情页脚本：页面用 android:// 链接把操作交给客户端，客户端用 javascript: 调用这里的函数 */
function go(url) {
    window.location.href = url;
}

/* 字体：'0' 小，'1' 中，'2' 大 */
function FontAction(size) {
    var body = document.body;
    body.className = body.className.replace(/\s*\b(small|large)\b/g, '') + (size == '0' ? ' small' : size == '2' ? ' large' : '');
}

/* 翻页后定位到上次看到的回复 */
function scrollLocation() {
    var item = document.getElementById('reply' + document.body.getAttribute('data-last'));
    if (item) item.scrollIntoView();
}

function ImageClick(img) {
    go('android://img?imgurl=' + encodeURIComponent(img.getAttribute('data-original') || img.src));
}

function praiseItem(reply, ishot) {
    return document.getElementById((ishot == 1 ? 'hotpraise' : 'praise') + reply);
}

/* 点赞链接：val 为 1 表示已赞 */
function ClickParise(reply, floorIndex, ishot) {
    var li = praiseItem(reply, ishot);
    go('android://praise?reply=' + reply + '&isPraise=' + (li ? li.getAttribute('val') : 0) + '&floorIndex=' + floorIndex + '&ishot=' + ishot);
}

/* 设置回复的点赞状态；change 为 1 时（用户操作）赞数随之加减 */
function PariseItem(reply, status, change, ishot) {
    var li = praiseItem(reply, ishot);
    if (!li) return;
    var link = li.getElementsByTagName('a')[0];
    if (change == 1 && li.getAttribute('val') != String(status)) {
        var count = (parseInt(link.innerHTML) || 0) + (status == 1 ? 1 : -1);
        link.innerHTML = count > 0 ? count : '赞';
    }
    li.setAttribute('val', status);
    li.className = status == 1 ? 'active' : '';
}

/* 标签、热门群组、大家都在看 */
function insertHotHtml(tagHtml, hotGroupHtml, relateHtml) {
    document.getElementById('tagHtml').innerHTML = tagHtml;
    document.getElementById('hotGroupHtml').innerHTML = hotGroupHtml;
    document.getElementById('relateHtml').innerHTML = relateHtml;
    lazyload();
}

/* 大家都在看：展开其余条目 */
function KanClick(link) {
    var boxes = document.querySelectorAll('.kan');
    for (var i = 0; i < boxes.length; i++) boxes[i].className += ' all';
    link.style.display = 'none';
}

/* 文章相关楼盘 */
function insertHousersHtml(html) {
    document.getElementById('housesHtml').innerHTML = html;
    lazyload();
}

/* 多个楼盘时横向滑动 */
function enableCarousel() {
    var list = document.getElementById('houseList');
    if (list) list.className += ' carousel';
}
