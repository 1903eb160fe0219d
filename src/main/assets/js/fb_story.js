(function() {
    var video = document.querySelector('video[src]');
    var image = Array.prototype.slice.call(document.querySelectorAll('img[src*="fbcdn.net"]'))
        .filter(function(img) { return img.getBoundingClientRect().width > 200; })[0];
    if (video) {
        MobileInterface.processStory(JSON.stringify({
            media_type: 'video',
            video_url: video.src,
            thumb_url: video.poster || (image ? image.src : ''),
            origin_url: location.href
        }));
    } else if (image) {
        MobileInterface.processStory(JSON.stringify({
            media_type: 'image',
            thumb_url: image.src
        }));
    }
})();
